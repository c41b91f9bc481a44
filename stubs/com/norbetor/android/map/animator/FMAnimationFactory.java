// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the named animations of a map.
package com.norbetor.android.map.animator;

import java.util.HashMap;

public class FMAnimationFactory {

    private final HashMap<String, FMValueAnimation> animations = new HashMap<String, FMValueAnimation>();

    public static FMAnimationFactory getFactory() {
        return new FMAnimationFactory();
    }

    public FMValueAnimation getFMValueAnimation(String name) {
        return animations.get(name);
    }

    public FMValueAnimation createFMValueAnimation(String name) {
        FMValueAnimation animation = new FMValueAnimation(name);
        animations.put(name, animation);
        return animation;
    }

    public void destroyFMValueAnimation(String name) {
        animations.remove(name);
    }

    public void clear() {
        for (FMValueAnimation a : animations.values()) a.stop();
        animations.clear();
    }
}
