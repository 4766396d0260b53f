package com.rallabex.photobackgroundchanger;

import android.graphics.Path;

/**
 * One erase stroke kept for undo: its path in bitmap coordinates and the brush width it was drawn
 * with.
 */
public class PaintModel {
	private final Path path;
	private final int width;

	/**
	 * The path is kept as passed, so later edits to it change this stroke.
	 */
	public PaintModel(Path path, int width) {
		this.path = path;
		this.width = width;
	}

	public Path getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}
}
