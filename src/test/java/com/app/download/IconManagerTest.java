/*
 * Robolectric tests that share a myImage folder on emulated external storage. They check that
 * FileUtils.getFileState reports 0, 1 or 2 depending on which files exist. They check that
 * DownloadTask saves a chunked download from a local HttpServer under the name without .temp. They
 * check that IconManager.parseIcons returns null when status is 0 and leaves out packages already
 * installed.
 */
package com.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.app.model.IconInfo;
import com.app.storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class IconManagerTest {

	/**
	 * Makes an empty file in the folder that getFileState reads and the download writes into.
	 */
	private static void createImage(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
		dir.mkdirs();
		new File(dir, name).createNewFile();
	}

	/** The download state of an icon file, by its name without extension. */
	@Test
	public void fileState() throws Exception {
		createImage("other.jpg");
		// Only an unrelated file exists, so the state for a.jpg is 0.
		assertEquals(0, FileUtils.getFileState("a.jpg"));
		createImage("a.temp");
		// A file named with the base name plus .temp gives state 1.
		assertEquals(1, FileUtils.getFileState("a.jpg"));
		createImage("b.jpg");
		// The finished file itself gives state 2.
		assertEquals(2, FileUtils.getFileState("b.jpg"));
	}

	/** A download the server sends without a content length is kept under its own name. */
	@Test
	public void downloadWithoutContentLength() throws Exception {
		// Port 0 lets the system choose a free port, read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/c.jpg", exchange -> {
			// A response length of 0 makes HttpServer send the body chunked, without a
			// Content-Length header.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[3000]);
			exchange.close();
		});
		server.start();
		createImage("c.jpg.temp");
		File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
		new DownloadTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/c.jpg", dir.getPath(), "c.jpg.temp").download();
		server.stop(0);
		// All 3000 bytes end up under the name with the .temp suffix removed, even though a temp
		// file already existed.
		assertEquals(3000, new File(dir, "c.jpg").length());
	}

	@Test
	public void parseIconsLeavesOutInstalledApps() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// Registers the package with the shadow package manager so the code sees it as installed.
		shadowOf(context.getPackageManager()).installPackage(installed);
		createImage("i2.jpg");
		String data = "\"data\":[{\"package\":\"com.example.installed\",\"url\":\"http://x/1\",\"icon\":\"http://x/i1.jpg\"},"
				+ "{\"package\":\"com.example.game\",\"url\":\"http://x/2\",\"icon\":\"http://x/i2.jpg\"}]}";
		IconManager manager = IconManager.getInstance();
		// The same entries with status 0 give null.
		assertNull(manager.parseIcons(context, "{\"status\":0," + data));
		List<IconInfo> icons = manager.parseIcons(context, "{\"status\":1," + data);
		// With status 1 the installed package's entry is dropped, leaving only the second one.
		assertEquals(1, icons.size());
		assertEquals("com.example.game", icons.get(0).getPackageName());
		assertEquals("http://x/2", icons.get(0).getUrl());
		assertEquals("http://x/i2.jpg", icons.get(0).getIconUrl());
	}
}
