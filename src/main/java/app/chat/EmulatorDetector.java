/*
 * Decides whether the app runs on an emulator. It first compares four Build fields against name
 * lists and then checks the file system for paths typical of emulator images. isEmulator checks
 * product, manufacturer, device and hardware in that order and stops at the first match, logging
 * which field matched. The file check runs only when none of the four matched.
 */
package app.chat;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Mendeteksi apakah aplikasi berjalan di atas emulator Android berdasarkan properti build dan
 * keberadaan file spesifik emulator.
 */
public class EmulatorDetector {

    /**
     * Paths without a leading slash are relative, so File resolves them against the process's
     * working directory rather than the file system root.
     */
    private final List<String> emulatorFiles = Arrays.asList(
            "fstab.andy",
            "ueventd.andy.rc",
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc",
            "dev/socket/qemud",
            "dev/qemu_pipe",
            "/dev/memufp",
            "/dev/memuguest",
            "/dev/memuuser",
            "/system/lib/memuguest.ko",
            "/system/bin/nox-prop",
            "/system/bin/noxd",
            "/system/lib/libnoxd.so",
            "/system/priv-app/com.bluestacks.bstfolder.apk",
            "/dev/bst_gps",
            "/dev/bst_ime",
            "/dev/bstgyro",
            "/dev/bstmegn",
            "/system/xbin/phoenix_compat",
            "/data/system/phoenixlog.addr",
            "/system/phoenixos",
            "/system/lib/libnoxspeedup.so",
            "/system/etc/init.nox.sh",
            "/system/bin/nox",
            "/system/lib/hw/gps.ld.so",
            "/system/lib/hw/sensors.ld.so",
            "/system/lib/libldutils.so",
            "/system/bin/ldinit",
            "/system/app/LDAppStore/LDAppStore.apk",
            "/data/data/com.ldmnq.launcher3/files/launcher.preferences",
            "/data/.bluestacks.prop",
            "/data/.bstconf.prop",
            "/mnt/windows",
            "/mnt/windows/BstSharedFolder",
            "/lib/vboxguest.ko",
            "/lib/vboxsf.ko",
            "/data/data/com.bluestacks.bstfolder",
            "/data/data/com.bluestacks.appmart",
            "/data/data/com.bluestacks.home",
            "/data/data/com.bluestacks.launcher",
            "/system/bin/bstfolder",
            "/system/bin/bstfolderd",
            "/system/bin/bstsyncfs",
            "/sys/module/bstsensor",
            "/sys/module/bstpgaipc",
            "/system/xbin/bstk/su",
            "/system/xbin/bstk",
            "/sys/module/mg",
            "/system/bin/nox-vbox-sf",
            "/system/bin/ldinit",
            "/system/app/LDAppStore/LDAppStore.apk",
            "/data/data/com.android.ld.appstore",
            "/data/data/com.koplay.launcher",
            "/system/bin/KOPLAYER.ini",
            "/system/bin/androidVM-vbox-sf",
            "/sys/module/vboxpcismv",
            "/sys/module/nemusf",
            "/system/bin/genybaseband",
            "/system/bin/droid4x-vbox-sf",
            "/system/bin/droid4x",
            "/sys/module/vboxsf",
            "/sys/module/bstpgaipc",
            "/system/xbin/bstk/su",
            "/system/xbin/bstk",
            "/sys/module/msf"
    );

    private final List<String> emulatorModules = Arrays.asList(
            "vboxsf",
            "vboxguest",
            "bstcamera",
            "bstpgaipc",
            "bstaudio",
            "bstinput",
            "bstvmsg"
    );

    /**
     * Matching uses List.contains, which is exact and case-sensitive: a product of sdk_x86
     * matches, but SDK_X86 or sdk_x86_64 does not.
     */
    private final List<String> productNames = Arrays.asList(
            "sdk", "andy", "google_sdk", "droid4x", "nox", "sdk_x86", "vbox86p", "emu64x", "google_sdk"
    );

    /**
     * Compared against Build.HARDWARE as whole strings, so a value such as x86_64, which only
     * contains x86, does not match.
     */
    private final List<String> hardwareNames = Arrays.asList(
            "goldfish", "vbox86", "nox", "VM_x86", "intel", "amd", "x86"
    );

    private final List<String> manufacturerNames = Arrays.asList(
            "sdk", "andy", "google_sdk", "droid4x", "nox", "sdk_x86", "vbox86p"
    );

    private final List<String> deviceNames = Arrays.asList(
            "generic", "andy", "droid4x", "nox", "generic_x86_64", "vbox86p", "emu64x"
    );

    private boolean hasEmulatorFile() {
        // Walks the list in order and returns at the first path that exists, logging it. When no
        // path exists, every entry is checked before returning false.
        for (String file : emulatorFiles) {
            if (new File(file).exists()) {
                Log.d("EmulatorDetection", "Emulator file found: " + file);
                return true;
            }
        }
        return false;
    }

    public boolean isEmulator() {
        // A null Build value never matches, because the lists hold no null. For example, a PRODUCT
        // of sdk returns true before manufacturer, device, hardware or files are checked.
        if (productNames.contains(Build.PRODUCT)) {
            Log.d("EmulatorDetection", "Emulator detected by product: " + Build.PRODUCT);
            return true;
        } else if (manufacturerNames.contains(Build.MANUFACTURER)) {
            Log.d("EmulatorDetection", "Emulator detected by manufacturer: " + Build.MANUFACTURER);
            return true;
        } else if (deviceNames.contains(Build.DEVICE)) {
            Log.d("EmulatorDetection", "Emulator detected by device: " + Build.DEVICE);
            return true;
        } else if (hardwareNames.contains(Build.HARDWARE)) {
            Log.d("EmulatorDetection", "Emulator detected by hardware: " + Build.HARDWARE);
            return true;
        } else if (hasEmulatorFile()) {
            return true;
        }

        return false;
    }

}
