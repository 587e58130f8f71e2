package com.torleno.fyaimanager.manager.adapter.tree;

import com.torleno.fyaimanager.databean.tree.LearnFristNode;
import com.torleno.fyaimanager.databean.tree.LearnSecondNode;

import app.tree.provider.LearnFirstNodeProvider;
import app.tree.provider.LearnSecondNodeProvider;

/**
 * Two-level pick tree: groups with an expand arrow (view type 1) over the items to pick (view type
 * 2), e.g. departments and their staff.
 */
public class BassCbTree extends NodeTreeAdapter {
    public BassCbTree() {
        addNode(LearnFristNode.class, new LearnFirstNodeProvider());
        addNode(LearnSecondNode.class, new LearnSecondNodeProvider());
    }
}
