// Stand-in for the maker's toolbox library: builds a tree from a flat list of nodes.
package com.github.welrarex.toolbox.utils;

import com.github.welrarex.toolbox.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TreeNodeUtil {

    private TreeNodeUtil() {
    }

    /**
     * Puts each node into the children of the node whose id is its parentId, keeping the input
     * order, and returns the roots: nodes whose parent is not in the list. A node without
     * children keeps children null.
     */
    public static <T extends TreeNode> List<T> buildTree(List<? extends TreeNode> nodes, Class<T> type) {
        List<T> roots = new ArrayList<>();
        if (null == nodes || nodes.isEmpty()) {
            return roots;
        }
        Map<Long, TreeNode> byId = new HashMap<>();
        for (TreeNode node : nodes) {
            node.setChildren(null);
            if (null != node.getId()) {
                byId.putIfAbsent(node.getId(), node);
            }
        }
        for (TreeNode node : nodes) {
            Long parentId = node.getParentId();
            TreeNode parent = null == parentId || Objects.equals(parentId, node.getId()) ? null : byId.get(parentId);
            if (null == parent) {
                roots.add(type.cast(node));
                continue;
            }
            if (null == parent.getChildren()) {
                parent.setChildren(new ArrayList<>());
            }
            parent.getChildren().add(node);
        }
        return roots;
    }
}
