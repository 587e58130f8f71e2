package com.torleno.fyaimanager.manager.adapter.tree;

import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;
import com.torleno.fyaimanager.databean.tree.FourNode;
import com.torleno.fyaimanager.databean.tree.ThreeNode;
import com.torleno.fyaimanager.databean.tree.TowNode;

import app.tree.provider.DeviceFirstArrowProvider;
import app.tree.provider.FourNodeProvider;
import app.tree.provider.ThreeNodeProvider;
import app.tree.provider.TowNodeProvider;

/**
 * Check tree of up to four levels (push targets, devices, staff, rooms): the "全部" root is view
 * type 1, TowNode 2, ThreeNode 3 and FourNode 4.
 */
public class PushObjectNodeTree extends NodeTreeAdapter {
    public PushObjectNodeTree() {
        addNode(DeviceFirstNode.class, new DeviceFirstArrowProvider());
        addNode(TowNode.class, new TowNodeProvider());
        addNode(ThreeNode.class, new ThreeNodeProvider());
        addNode(FourNode.class, new FourNodeProvider());
    }
}
