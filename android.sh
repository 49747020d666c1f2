#!/bin/bash
# Build step (Maven generate-sources): unpacks the support library AARs and the indicator apklib
# that Maven copied to $1/android-archives, makes R with Debian's aapt from the app's resources and
# theirs, and writes the resource config Robolectric reads.
set -e
B="$1"
ROOT="$(cd "$(dirname "$0")" && pwd)"
A="$B/android-archives"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"

RES=()
for aar in "$A"/*.aar; do
	name="$(basename "$aar" .aar)"
	rm -rf "$A/$name" && unzip -qo "$aar" -d "$A/$name"
	# Robolectric's androidx.test monitor is needed by the tests only
	case "$name" in monitor-*) out="$B/test-classes" ;; *) out="$B/classes" ;; esac
	for jar in "$A/$name/classes.jar" "$A/$name"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
	done
	if [ -d "$A/$name/res" ] && [ "$out" = "$B/classes" ]; then RES+=(-S "$A/$name/res"); fi
done
# the app uses the TitlePageIndicator alone; the library's other views don't compile on SDK 35
rm -rf "$A/vpi" && unzip -qo "$A"/library-*.apklib -d "$A/vpi" 'res/*' 'src/*/TitlePageIndicator.java' 'src/*/PageIndicator.java'

aapt package -f -m -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" -S "$A/vpi/res" \
	-A "$ROOT/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
	-J "$B/generated-sources/r" -F "$B/resources.ap_" --auto-add-overlay \
	--extra-packages android.support.v7.appcompat:com.viewpagerindicator

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=lt.dalravan.tv
EOF
