// Stand-in for PoseStack: a stack of 3D model transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(new Matrix4f()));
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    public void pushPose() {
        this.poses.push(new Pose(new Matrix4f(last().pose)));
    }

    public void popPose() {
        if (this.poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        this.poses.pop();
    }

    public Pose last() {
        return this.poses.peek();
    }

    public static final class Pose {
        /**
         * Only the model matrix is kept here; Minecraft's PoseStack.Pose also keeps a normal
         * matrix, which scale updates.
         */
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return this.pose;
        }
    }
}
