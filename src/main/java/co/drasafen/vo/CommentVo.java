/*
 * Carries a comment list, a single comment and a total count beside the CallBackBase fields; total
 * stays 0 and the others null until set.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.CommentBean;
import java.util.List;

public class CommentVo extends CallBackBase {

    private List<CommentBean> comments;
    private CommentBean comment;
    private int total;

    public List<CommentBean> getComments() {
        return comments;
    }

    public CommentBean getComment() {
        return comment;
    }

    public int getTotal() {
        return total;
    }
}
