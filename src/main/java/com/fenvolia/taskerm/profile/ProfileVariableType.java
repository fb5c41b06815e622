/*
 * Lists every kind of profile variable with a short string id, a label resource, input flags,
 * optional permissions, a minimum API level and up to two dialog providers. Each constant is built
 * through the default-mask constructor, which fills in unset arguments and hands them to the main
 * constructor. That constructor wraps each non-null provider in a DialogWrapper tied to the
 * constant. Callers resolve stored ids with Companion.fromTypeId, which searches only the types
 * getSupportedTypes keeps for the running device. They then show a dialog through
 * getDialogFunction or getAltDialogFunction when hasDialog is true.
 */
package com.fenvolia.taskerm.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.SdkVersion;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public enum ProfileVariableType {
    /**
     * Arguments run id, label, usesFiles, usesValueInput, usesTaskerVariables, dialog, alternate
     * dialog, extraInt, permissions, minimum API, mask. Mask 1008 defaults everything from
     * usesTaskerVariables on, so Text has no dialog, no permissions and level 0.
     */
    Text("t", R.string.pl_text, false, true, false, null, null, 0, null, 0, 1008, null),
    /**
     * Mask 880 leaves bit 128 clear, so Number keeps extraInt 2 while its other trailing values
     * are defaulted.
     */
    Number("n", R.string.pl_number, false, true, false, null, null, 2, null, 0, 880, null),
    /**
     * Mask 960 = 512+256+128+64 keeps the dialog but defaults the alternate, which then equals the
     * same provider because bit 32 is clear.
     */
    TrueOrFalse("b", R.string.pl_true_or_false, false, true, false, TrueOrFalseDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    YesOrNo("yn", R.string.pl_yes_or_no, false, true, false, YesOrNoDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    OnOrOff("onoff", R.string.pl_on_or_off, false, true, false, OnOrOffDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    /**
     * Mask 896 keeps the ProfileVariableUtils config as the alternate dialog instead of reusing
     * the main provider.
     */
    File("f", R.string.pl_file, true, false, true, FileDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(true, false, 2, null), 0, null, 0, 896, null),
    FileSystemPicker("fs", R.string.pl_file_system_picker, true, false, true, FileSystemPickerDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(false, false, 2, null), 0, null, 0, 896, null),
    FilesSystemPicker("fss", R.string.pl_files_system_picker, true, false, true, FilesSystemPickerDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(false, false, 2, null), 0, null, 0, 896, null),
    Image("i", R.string.pl_image, true, false, true, ImageDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(false, false, 2, null), 0, null, 0, 896, null),
    Images("is", R.string.images, true, false, true, ImagesDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(false, false, 2, null), 0, null, 0, 896, null),
    Directory("d", R.string.pl_dir, true, false, true, DirectoryDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(true, false, 2, null), 0, null, 0, 896, null),
    DirectorySystemPicker("ds", R.string.pl_dir_system_picker, true, false, true, DirectorySystemPickerDialogProvider.INSTANCE, ProfileVariableUtils.getConfigWithContacts(false, false, 2, null), 0, null, 0, 896, null),
    WifiSSID("ws", R.string.test_net_wifi_ssid, false, false, false, WifiSsidDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    WifiMac("wm", R.string.test_net_wifi_mac, false, false, false, WifiMacDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    @SuppressLint("MissingPermission")
    BluetoothName("bn", R.string.bt_connect_name_description, false, false, false, BluetoothNameDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    @SuppressLint("MissingPermission")
    BluetoothMac("bm", R.string.bt_connect_address_description, false, false, false, BluetoothMacDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Contact("c", R.string.pl_contact, true, false, false, ContactDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    ContactNumber("cn", R.string.pl_contact_number, true, false, false, ContactNumberDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    ContactGroup("cg", R.string.pl_contact_or_contact_group, true, false, false, ContactGroupDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Time("ti", R.string.pl_time, false, true, true, TimeDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Date("da", R.string.pl_date, false, true, true, DateDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    App("a", R.string.pl_app, true, false, false, AppDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Apps("as", R.string.apps, true, false, false, AppListDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    AppLauncher("la", R.string.ml_launcher, true, false, false, AppLauncherDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Color("cl", R.string.pl_colour, false, false, true, ColorDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Language("ln", R.string.settings_lang_label, false, false, false, LanguageDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    TTSVoice("ttsv", R.string.tts_voice, false, false, false, TtsVoiceDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    /**
     * Mask 704 leaves bit 256 clear, so the calendar permissions are kept, while the alternate
     * dialog falls back to the main provider.
     */
    CalendarName("can", R.string.pl_calendar, false, true, false, CalendarNameDialogProvider.INSTANCE, null, 0, Permissions.PERMISSION_CALENDAR.getPermissions(), 0, 704, null),
    CalendarEntry("cae", R.string.sn_calendar_entry, false, true, false, CalendarEntryDialogProvider.INSTANCE, null, 0, Permissions.PERMISSION_CALENDAR.getPermissions(), 0, 704, null),
    /**
     * Mask 448 leaves bit 512 clear, so TimeZone keeps minimum API 26 and getSupportedTypes drops
     * it on devices that fail that check.
     */
    TimeZone("tz", R.string.time_zone, false, true, false, TimeZoneDialogProvider.INSTANCE, null, 0, null, 26, 448, null),
    Task("ta", R.string.word_task, false, true, true, TaskDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Profile("prf", R.string.word_profile, false, true, true, ProfileDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Project("prj", R.string.word_project, false, true, true, ProjectDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    Scene("scn", R.string.word_scene, false, true, true, SceneDialogProvider.INSTANCE, null, 0, null, 0, 960, null),
    UsertCertificate("cac", R.string.user_certificate, true, true, false, UserCertificateDialogProvider.INSTANCE, null, 0, null, 0, 960, null);

    /**
     * Short key stored for the variable; fromTypeId returns the first supported constant whose id
     * equals it, so ids must stay distinct.
     */
    private final String id;
    private final boolean usesTaskerVariables;
    private final int nameResId;
    private final boolean usesValueInput;
    private final boolean usesFiles;
    /**
     * Main and alternate providers as given; callers reach them through the wrapped dialogFunction
     * and altDialogFunction.
     */
    private final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> dialogProvider;
    private final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> altDialogProvider;
    /**
     * 0 unless the constant keeps it; only Number ends up with a non-zero value, 2.
     */
    private final int extraInt;
    /**
     * An empty array when bit 256 is set; only the two calendar types keep a real permission list.
     */
    private final String[] neededPermissions;
    /**
     * 0 for every type except TimeZone, which keeps 26.
     */
    private final int minApiLevel;
    /**
     * Non-null exactly when the matching provider is non-null, since wrapDialog is only called
     * with a non-null provider.
     */
    private final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> dialogFunction;
    private final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> altDialogFunction;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Linear search over supported types in declaration order. An unknown id, or the id of a
         * type that fails the API check such as "tz", throws NoSuchElementException rather than
         * returning null.
         */
        public final ProfileVariableType fromTypeId(String typeId) {
            Object match;
            Iterator<ProfileVariableType> it = getSupportedTypes().iterator();
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                if (Intrinsics.areEqual(((ProfileVariableType) match).getId(), typeId)) {
                    break;
                }
            }
            if (match != null) {
                return (ProfileVariableType) match;
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        // Only the types whose minimum API level the device meets.
        public final List<ProfileVariableType> getSupportedTypes() {
            // A new list is built on each call, in enum declaration order, so callers can keep or
            // change it without affecting the enum.
            ProfileVariableType[] values = ProfileVariableType.values();
            ArrayList<ProfileVariableType> arrayList = new ArrayList<>();
            for (ProfileVariableType profileVariableType : values) {
                if (SdkVersion.Companion.isAtLeast(profileVariableType.getMinApiLevel())) {
                    arrayList.add(profileVariableType);
                }
            }
            return arrayList;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getId() {
        return this.id;
    }

    public final int getNameResId() {
        return this.nameResId;
    }

    public final boolean getUsesFiles() {
        return this.usesFiles;
    }

    public final boolean getUsesValueInput() {
        return this.usesValueInput;
    }

    public final boolean getUsesTaskerVariables() {
        return this.usesTaskerVariables;
    }

    // Each set bit in defaultsMask makes the matching argument fall back to its default value.
    ProfileVariableType(String id, int nameResId, boolean usesFiles, boolean usesValueInput, boolean usesTaskerVariables, Function4 dialogProvider, Function4 altDialogProvider, int extraInt, String[] neededPermissions, int minApiLevel, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 64 alone makes the alternate fall back to dialogProvider, or to null when bit 32
        // also cleared the main one. For TrueOrFalse (960) both end up as
        // TrueOrFalseDialogProvider, and for Text (1008) both are null. Bits 1 to 8 are never
        // checked, so id, label and the two input flags are always taken as passed.
        this(id, nameResId, usesFiles, usesValueInput, (defaultsMask & 16) != 0 ? false : usesTaskerVariables, (defaultsMask & 32) != 0 ? null : dialogProvider, (defaultsMask & 64) != 0 ? (defaultsMask & 32) != 0 ? null : dialogProvider : altDialogProvider, (defaultsMask & 128) != 0 ? 0 : extraInt, (defaultsMask & 256) != 0 ? new String[0] : neededPermissions, (defaultsMask & 512) != 0 ? 0 : minApiLevel);
    }

    /**
     * Stores the arguments as given and then wraps each provider; the wrapping comes after the
     * assignments because it reads the stored provider fields.
     */
    ProfileVariableType(String id, int nameResId, boolean usesFiles, boolean usesValueInput, boolean usesTaskerVariables, Function4 dialogProvider, Function4 altDialogProvider, int extraInt, String[] neededPermissions, int minApiLevel) {
        this.id = id;
        this.nameResId = nameResId;
        this.usesFiles = usesFiles;
        this.usesValueInput = usesValueInput;
        this.usesTaskerVariables = usesTaskerVariables;
        this.dialogProvider = dialogProvider;
        this.altDialogProvider = altDialogProvider;
        this.extraInt = extraInt;
        this.neededPermissions = neededPermissions;
        this.minApiLevel = minApiLevel;
        Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> provider = this.dialogProvider;
        this.dialogFunction = provider != null ? wrapDialog(provider) : null;
        Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> altProvider = this.altDialogProvider;
        this.altDialogFunction = altProvider != null ? wrapDialog(altProvider) : null;
    }

    public final int getExtraInt() {
        return this.extraInt;
    }

    public final String[] getNeededPermissions() {
        return this.neededPermissions;
    }

    public final int getMinApiLevel() {
        return this.minApiLevel;
    }

    /**
     * True for every type except Text and Number, whose masks clear the main provider.
     */
    public final boolean hasDialog() {
        return this.dialogFunction != null;
    }

    /**
     * Resolves nameResId against the given context through BundleBuilder with no format arguments.
     */
    public final String getLabel(Context context) {
        return BundleBuilder.getString(this.nameResId, context, new Object[0]);
    }

    /**
     * Returns null only for a null dialog; the constructor checks for null before calling, so
     * every call here wraps.
     */
    private final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> wrapDialog(Function4<? super Activity, ? super ProfileVariable, ? super Boolean, ? super Long, ? extends Single<String>> dialog) {
        if (dialog != null) {
            return new DialogWrapper(dialog, this);
        }
        return null;
    }

    public final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> getDialogFunction() {
        return this.dialogFunction;
    }

    /**
     * For most types with a dialog this wraps the same provider as getDialogFunction; for the
     * file, image and directory types it wraps the ProfileVariableUtils config instead.
     */
    public final Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> getAltDialogFunction() {
        return this.altDialogFunction;
    }
}
