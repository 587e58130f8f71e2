package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Second level of the two-level pick trees: a course section or a person; a leaf.
 */
public class LearnSecondNode extends BaseNode {
    private String id = "";
    private String label = "";

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
