#!/bin/bash
# Create role/database on the local PostgreSQL server and load schema.sql + seed.sql.  Run as root.
#   --start  starts the local cluster first when it is not running
#   --reset  drops and recreates the database
# The database name is tboa, or $TBOA_DB.
set -euo pipefail
cd "$(dirname "$0")"
DB=${TBOA_DB:-tboa}
pg() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtAX "$@"; }

for arg in "$@"; do
    if [ "$arg" = "--start" ]; then
        pg_lsclusters -h | awk '$4 != "online" {print $1, $2}' | while read -r ver name; do
            pg_ctlcluster "$ver" "$name" start
        done
    fi
done
for arg in "$@"; do
    if [ "$arg" = "--reset" ]; then
        pg -c "DROP DATABASE IF EXISTS $DB"
    fi
done
[ "$(pg -c "SELECT 1 FROM pg_roles WHERE rolname='tboa'")" = 1 ] ||
    pg -c "CREATE ROLE tboa LOGIN PASSWORD 'tboa'"
if [ "$(pg -c "SELECT 1 FROM pg_database WHERE datname='$DB'")" = 1 ]; then
    echo "database $DB already exists (use --reset to recreate)"
    exit 0
fi
pg -c "CREATE DATABASE $DB OWNER tboa ENCODING 'UTF8' TEMPLATE template0"

export PGPASSWORD=tboa
psql -h localhost -U tboa -d "$DB" -v ON_ERROR_STOP=1 -q -f schema.sql -f seed.sql
echo "database $DB loaded (login: admin / admin)"
