#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar (classes into <build dir>/classes, res/ into
# a rewritten copy for Debian's aapt 1) and builds R and the resource APK with aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
args=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/(<declare-styleable.*?<\/declare-styleable>)/my $s=$1; $s=~s{<attr format="[^"]*" (name="android:)}{<attr $1}g; $s=~s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $s/gse' {} +
    args+=(-S "$d/res")
    pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
  fi
done
assets=()
[ -d assets ] && assets=(-A assets)
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M AndroidManifest.xml -S res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_ 2>&1 | grep -v 'Invalid ID 0x00000000' || true
test -f $t/resources.ap_
