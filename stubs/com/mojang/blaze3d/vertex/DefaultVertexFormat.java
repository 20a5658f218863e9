// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: the position-tex format.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat();
}
