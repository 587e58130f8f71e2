package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Third level of NodeTreeAdapter's tree: a title with a check flag; a leaf.
 */
public class ThirdNode extends BaseNode {
    private String title;
    private Boolean click = false;

    public ThirdNode(String title) {
        this.title = title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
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
