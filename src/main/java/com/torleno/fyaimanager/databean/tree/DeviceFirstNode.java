/*
 * Expandable root node built in one step. The list passed in is the same list getChildNode
 * returns, and title and click come straight from the arguments with no default.
 */
package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Root row of the check trees ("全部"): a title, its check flag and the rows below it.
 */
public class DeviceFirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private String title;
    private Boolean click;

    public DeviceFirstNode(List<BaseNode> childNode, String title, Boolean click) {
        this.childNode = childNode;
        this.title = title;
        this.click = click;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * click is a boxed Boolean, so if null was passed in, unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }
}
