/*
 * Holds the group list screen's input: a search name, a chosen group id and a row list that Struts
 * binds by index. The row list grows on demand. reset clears each row's check flag before request
 * values are applied. validate hands the form back under next.input.data when checks fail, so the
 * input page can redisplay it.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Group_listActionForm extends ValidatorForm {
    
    private String srhGroupName;
    private String groupId;
    /**
     * This is a lazy list: reading an index past the end pads the list with new elements from the
     * factory, so request parameters for listGroup[n] bind without a pre-sized list.
     */
    private List listGroup = ListUtils.lazyList(new ArrayList(),
                                                new Group_listListGroupFactory());

    public List getListGroup() {
        return listGroup;
    }

    public void setListGroup(List listGroup) {
        this.listGroup = listGroup;
    }

    public Object getListGroupitem(int index) {
        return listGroup.get(index);
    }

    /**
     * Unchecked boxes send nothing, so setting every row's selectCheck to false here makes any box
     * missing from the request read as unchecked. Each element must be a Group_listListGroupBean,
     * or the cast fails.
     */
    public void reset(ActionMapping mapping, HttpServletRequest req) {

        super.reset(mapping, req);
        if (listGroup != null) {
            for (int i = 0; i < listGroup.size(); i++) {
                Group_listListGroupBean valueBean =
                    (Group_listListGroupBean)listGroup.get(i);
                valueBean.setSelectCheck(false);
            }
        }
    }

    public Group_listActionForm() {
        super();
    }

    public String getSrhGroupName() {
        return srhGroupName;
    }

    public void setSrhGroupName(String srhGroupNameNew) {
        srhGroupName = srhGroupNameNew;
    }
    
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupIdNew) {
        groupId = groupIdNew;
    }

    public final ActionErrors validate(ActionMapping mapping,
                                       HttpServletRequest request) {
        ActionErrors actionErrors = super.validate(mapping, request);

        if (!actionErrors.isEmpty()) {
            request.setAttribute("next.input.data",
                                 this);
        }
        return actionErrors;
    }
}
