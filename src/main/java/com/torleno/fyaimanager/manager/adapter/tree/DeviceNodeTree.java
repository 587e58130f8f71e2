package com.torleno.fyaimanager.manager.adapter.tree;

import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;
import com.torleno.fyaimanager.databean.tree.DeviceNode;

import app.tree.provider.DeviceFirstNodeProvider;
import app.tree.provider.DeviceNodeProvider;

/**
 * Device check tree: the "全部" root (view type 1) over one DeviceNode per device (view type 2).
 */
public class DeviceNodeTree extends NodeTreeAdapter {
    public DeviceNodeTree() {
        addNode(DeviceFirstNode.class, new DeviceFirstNodeProvider());
        addNode(DeviceNode.class, new DeviceNodeProvider());
    }
}
