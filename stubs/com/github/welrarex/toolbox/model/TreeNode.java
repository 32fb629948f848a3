// Stand-in for the maker's toolbox library: a node that can be linked into a tree by id and parentId.
package com.github.welrarex.toolbox.model;

import java.util.List;

public interface TreeNode {

    Long getId();

    Long getParentId();

    List<TreeNode> getChildren();

    void setChildren(List<TreeNode> children);
}
