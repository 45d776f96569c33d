package com.selrono.ochentayocho;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selrono.ochentayocho.base.BaseApplication;
import com.selrono.ochentayocho.http.request.Network;
import com.selrono.ochentayocho.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Stream;

import stubserver.ApiServer;

/**
 * The device's part under Robolectric, for the tests and the start: it starts the server stand-in once
 * and points the app's proxy settings at it, restores the device's stored data when the start asks
 * (system property device.dir), and does what ARouter's dex scan does on a device (Robolectric has no
 * dex files): it leaves the route class names in ARouter's cache before the app's onCreate runs.
 */
public class HostApp extends BaseApplication {
    public static ApiServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = ApiServer.start();
        }
        // Each test is a new process on the device: no API client is held yet.
        Network.INSTANCE.destoryApi();
        Constant.PROXY_SERVER_URL1 = server.proxyUrl1();
        Constant.PROXY_SERVER_URL2 = server.proxyUrl2();
        String deviceDir = System.getProperty("device.dir");
        if (deviceDir != null) {
            copyTree(new File(deviceDir).toPath(), getDataDir().toPath());
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences.Editor cache = getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit();
            cache.putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                    "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                    "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                    "com.alibaba.android.arouter.routes.ARouter$$Root$$app")));
            cache.putString("LAST_VERSION_NAME", info.versionName);
            cache.putInt("LAST_VERSION_CODE", info.versionCode);
            cache.commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Copies every file under from into to, keeping relative paths; a missing from copies nothing. */
    public static void copyTree(Path from, Path to) {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
