#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven copied to target/aars,
# puts their classes on the class path (target/classes), rewrites the parts of their res/ that
# Debian's aapt (v1, API 29) rejects, links the app's res with theirs, and writes R for the app
# and for each library package, plus Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
work=$target/aar-res
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
# AARs only the tests use (Robolectric's) go to the test class path.
for aar in "$target"/aars-all/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  unzip -q -o "$aar" classes.jar -d "$work/test-$(basename "$aar")"
  unzip -q -o "$work/test-$(basename "$aar")/classes.jar" -d "$target/test-classes"
done
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" || true
  done
  [ -d "$dir/res" ] || continue
  # Resource folders for API 31 and later only hold dynamic colours; SDK 35 then takes the base.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  # Values files: <id name=".."/> and fraction dimens as aapt v1 reads them; android:lStar is
  # unknown at API 29; attribute redefinitions of framework attributes carry no format.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s!<id name="([^"]+)"\s*/>!<item type="id" name="$1"/>!g;
    s!<dimen name="([^"]+)">([0-9.]+%)</dimen>!<item name="$1" type="dimen" format="fraction">$2</item>!g;
    s!\n\s*<attr name="android:lStar"\s*/>!!g;
    s!(<attr name="android:[^"]+")\s+format="[^"]*"!$1!g;
    s!<attr format="[^"]*"\s+(name="android:[^"]+")!<attr $1!g;
  ' '{}' +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's!"\@id/!"\@+id/!g' '{}' +
  # <macro> (material): expand each @macro/x and drop the definitions.
  if grep -rqs '<macro ' "$dir/res"; then
    perl -0 -e '
      my %m; my @files = @ARGV;
      for my $f (@files) { local $/; open my $h, "<", $f or next; my $t = <$h>;
        while ($t =~ m{<macro name="([^"]+)">([^<]*)</macro>}g) { $m{$1} = $2 } }
      for my $f (@files) { local $/; open my $h, "<", $f or next; my $t = <$h>; close $h;
        my $o = $t; $t =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
        for (1..3) { $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
        if ($t ne $o) { open my $w, ">", $f; print $w $t; close $w } }
    ' $(find "$dir/res" -name '*.xml')
  fi
  res_args+=(-S "$dir/res")
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] && packages+=("$pkg")
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --min-sdk-version 23 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" -F "$target/resources.ap_"

# The app's R with open nested classes, so each library's R can extend them: static fields
# resolve through the superclass, from Java and Kotlin alike.
app_r=$gen/com/selnonix/duanju/R.java
perl -pi -e 's/public static final class (\w+)/public static class $1/' "$app_r"
# core reads ColorStateListItem_android_lStar on SDK 31 and later.
perl -0pi -e 's/(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)/$1\n        public static final int ColorStateListItem_android_lStar=$2;/' "$app_r"
kinds=$(perl -ne 'print "$1\n" if /public static class (\w+)/' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = com.selnonix.duanju ] && continue
  out=$gen/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends com.selnonix.duanju.R.$k {}"; done
    echo "}"
  } > "$out"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.selnonix.duanju
EOF
