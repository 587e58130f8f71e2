/*
 * Leaf node filled through setters after the no-arg constructor. getChildNode returns null, so the
 * node has no rows below it. id, label and address start as empty strings and click as false, so a
 * node read before setup shows empty text and is unchecked.
 */
package com.torleno.fyaimanager.databean.tree;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A device under the "全部" root of the device tree: id, name (label), address and check flag.
 */
public class DeviceNode extends BaseNode {
    private int itemType;
    private String id = "";
    private String label = "";
    private String address = "";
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }
}
