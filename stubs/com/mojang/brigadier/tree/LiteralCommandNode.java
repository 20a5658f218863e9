// Stand-in for Brigadier's LiteralCommandNode: a literal word, its command and its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;

public record LiteralCommandNode<S>(String literal, Command<S> command, Map<String, LiteralCommandNode<S>> children) {
}
