package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * First level of the two-level pick trees: a course chapter or a department, holding its
 * LearnSecondNode rows.
 */
public class LearnFristNode extends BaseExpandNode {
    private final List<BaseNode> childNode;
    private String id = "";
    private String label = "";

    public LearnFristNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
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
