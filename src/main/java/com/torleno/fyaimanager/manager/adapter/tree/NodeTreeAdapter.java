package com.torleno.fyaimanager.manager.adapter.tree;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tree adapters. Each subclass registers one provider per node class, and a row's view
 * type is the one its node class was registered with (-1 for an unregistered class).
 * <p>
 * The static flags note the last check tap on a tree screen, and being static fields of this base
 * class they are the same fields under every subclass (DeviceNodeTree.initialType is
 * NodeTreeAdapter.initialType): initialType, clickLevel and clickedLevel hold the tapped level (1
 * for the root), rootClickFlag is 1 after a tap on the root and 0 after one below it.
 * DeviceNodeProvider reads initialType.
 */
public abstract class NodeTreeAdapter extends BaseNodeAdapter {
    public static int clickLevel;
    public static int clickedLevel;
    public static int initialType;
    public static int rootClickFlag;

    private final Map<Class<? extends BaseNode>, Integer> viewTypes = new HashMap<>();

    protected NodeTreeAdapter() {
        super(null);
    }

    protected final void addNode(Class<? extends BaseNode> nodeClass, BaseNodeProvider provider) {
        viewTypes.put(nodeClass, provider.getItemViewType());
        addNodeProvider(provider);
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        Integer viewType = viewTypes.get(data.get(position).getClass());
        return viewType == null ? -1 : viewType;
    }
}
