package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Fourth level of the push-target tree: a room or unit below a ThreeNode, and a leaf. itemType is
 * the caller's own tag, not the view type.
 */
public class FourNode extends BaseNode {
    private int itemType;
    private String id = "";
    private String label = "";
    private String lv = "";
    private Boolean click = false;

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }
}
