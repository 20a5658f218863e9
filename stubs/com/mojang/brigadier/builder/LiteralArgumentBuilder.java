// Stand-in for Brigadier's LiteralArgumentBuilder: builds a literal node and its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public LiteralCommandNode<S> build() {
        Map<String, LiteralCommandNode<S>> children = new HashMap<>();
        for (ArgumentBuilder<S, ?> argument : arguments) {
            LiteralCommandNode<S> child = argument.build();
            // A later child with the same literal replaces an earlier one here; Brigadier merges
            // the two.
            children.put(child.literal(), child);
        }
        return new LiteralCommandNode<>(literal, command, children);
    }
}
