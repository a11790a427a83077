-- A portal (potalid 70014321: potal_id 7001 followed by url_rnd 4321) with three maps; loaded again before each test.
DELETE FROM a_map_table WHERE potal_id = 7001;
DELETE FROM a_potal_table WHERE potal_id = 7001;
INSERT INTO a_potal_table (potal_id, url_rnd, cs_name, skinpict, skindtl_w, skindtl_h, pict_w, pict_h, icon, msize,
    face_1, face_2, face_3, color_1, color_2, color_3)
VALUES (7001, 4321, '地図テスト商事', 'skin7001.gif', 600, 400, 200, 150, 'icon7001.gif', '3',
    'ＭＳ ゴシック', 'ＭＳ ゴシック', 'ＭＳ ゴシック', '#000000', '#333333', '#666666');
INSERT INTO a_map_table (map_id, potal_id, pref, name, post_no, adress1, adress2, tel, fax,
    toukei1, hokui1, toukei2, hokui2, picture, msize, moyori1, moyori2, moyori3, moyori4, moyori5)
VALUES
 (7001, 7001, '東京都', '本社', '100-0001', '東京都千代田区千代田1-1', '本社ビル3階', '03-1111-1111', '03-1111-1112',
  139.7528, 35.6852, 139.7530, 35.6850, 'honsha.gif', '2', '東京駅', '大手町駅', NULL, NULL, NULL),
 (7002, 7001, '大阪府', '大阪支店', '530-0001', '大阪府大阪市北区梅田1-1', '梅田ビル5階', '06-2222-2222', '06-2222-2223',
  135.4959, 34.7025, 135.4960, 34.7020, 'osaka.gif', NULL, '大阪駅', '梅田駅', NULL, NULL, NULL),
 (7003, 7001, '愛知県', '名古屋営業所', '450-0002', '愛知県名古屋市中村区名駅1-1', '名駅ビル2階', '052-333-3333', '052-333-3334',
  136.8816, 35.1709, 136.8820, 35.1700, 'nagoya.gif', NULL, '名古屋駅', NULL, NULL, NULL, NULL);
