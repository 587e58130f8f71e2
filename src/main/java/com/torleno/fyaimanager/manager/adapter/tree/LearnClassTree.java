package com.torleno.fyaimanager.manager.adapter.tree;

import com.torleno.fyaimanager.databean.tree.LearnFristNode;
import com.torleno.fyaimanager.databean.tree.LearnSecondNode;

import app.tree.provider.LearnFirstTitleProvider;
import app.tree.provider.LearnSecondTitleProvider;

/**
 * Course outline: chapter titles (view type 1) over their sections (view type 2).
 */
public class LearnClassTree extends NodeTreeAdapter {
    public LearnClassTree() {
        addNode(LearnFristNode.class, new LearnFirstTitleProvider());
        addNode(LearnSecondNode.class, new LearnSecondTitleProvider());
    }
}
