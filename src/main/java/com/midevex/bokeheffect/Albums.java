/*
 * Keeps one process-wide, static list of saved image paths that any caller can read. update is the
 * only method here that writes to it, and it keeps each path in the list at most once.
 */
package com.midevex.bokeheffect;

import java.util.ArrayList;

/**
 * The list of images this app has saved, oldest first.
 */
public class Albums {

    static ArrayList<String> images = new ArrayList<>();

    /**
     * Adds the image at path to the list, or takes it out when deleted is true. A path is listed
     * once, so a save that replaces a file of the same name does not list it twice.
     */
    public static void update(String path, boolean deleted) {
        // Removing first means a re-saved path moves to the end of the list, so the list stays
        // oldest first. A path that is not listed makes this call do nothing.
        images.remove(path);
        if (!deleted)
            images.add(path);
    }
}
