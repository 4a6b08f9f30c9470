package com.jalrazo.starter.adapter.multilevel;

import java.util.List;

/**
 * A row of a two-level list: a parent has a list of children (possibly empty), a child has none.
 */
public class Node {

    private final Object target;
    private final List<Node> children;
    boolean expanded;

    public Node(Object target, List<Node> children) {
        this.target = target;
        this.children = children;
    }

    public Object getTarget() {
        return target;
    }

    List<Node> getChildren() {
        return children;
    }
}
