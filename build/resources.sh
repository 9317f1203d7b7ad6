#!/usr/bin/env bash
# Unpacks the AARs' classes, makes R and the resource apk with Debian's aapt, and writes the
# class-path file through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res -S stubs/res)
pkgs=com.google.android.vending.expansion.downloader
# the game's data files and the tests' own, stored uncompressed: FileSize opens them with openFd
assets=()
for dir in src/main/assets src/test/assets; do
	[ -d $dir ] && assets+=(-A $dir)
done
for aar in $T/aar/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	mkdir -p "$d" && unzip -qo "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res+=(-S "$d/res")
		pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
	--extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" -0 "" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.oblavio.app
PROPS
