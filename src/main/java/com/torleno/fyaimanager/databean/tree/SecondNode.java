/*
 * Same shape as FirstNode one level lower. Children and title are set once by the constructor and
 * have no setters, and click starts false, so a new tree shows every row at this level unchecked.
 */
package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Second level of NodeTreeAdapter's tree: a title with a check flag over ThirdNode rows.
 */
public class SecondNode extends BaseExpandNode {
    private final List<BaseNode> childNode;
    private String title;
    private Boolean click = false;

    public SecondNode(List<BaseNode> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }
}
