package com.garsavel.engine;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Places the sample data of stubs/data (dictionaries under ansystem/, books under books/) into
 * external storage, where the app reads it. Call from a Robolectric test.
 */
public class TestData {
	public static File install() throws IOException {
		File root = Environment.getExternalStorageDirectory();
		copy(new File("stubs/data/ansystem"), new File(root, "ansystem"));
		copy(new File("stubs/data/books"), new File(root, "books"));
		return root;
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles())
				copy(f, new File(to, f.getName()));
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
