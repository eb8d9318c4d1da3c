#!/usr/bin/env bash
# Android build step run by Maven (exec-maven-plugin, generate-sources):
#  1. unpack each AAR copied by maven-dependency-plugin into target/aars/<name>/
#  2. put AAR classes (classes.jar, libs/*.jar) into target/classes (compile AARs)
#     or target/test-classes (test-only AARs): javac and surefire already look there
#  3. aapt: R.java for the app package and every AAR package with resources
#     (--extra-packages), plus the resources package target/resources.ap_;
#     R2 (ButterKnife in library modules) is the same table under another name
#  4. aidl: Java for src/main/aidl
# usage: android-prepare.sh BUILD_DIR MANIFEST APP_RES_DIR FRAMEWORK_RES_APK [EXTRA_PKGS] [R2_PKGS] [AIDL_DIR]
#   never list a package whose R is hand-written (duplicate class).
set -euo pipefail
build=$1 manifest=$2 app_res=$3 framework=$4 extra_user=${5:-} r2_user=${6:-} aidl_dir=${7:-}
aar_files=$build/aar-files test_aar_files=$build/test-aar-files
aars=$build/aars r_out=$build/generated-sources/r apk_out=$build/resources.ap_
assets=$(dirname "$manifest")/assets

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

xunzip() { # xunzip ARCHIVE DEST [PATHS...]  (unzip if present, else the JDK's jar)
  local archive=$1 dest=$2; shift 2; mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -qo "$archive" "$@" -d "$dest" || [ $? -eq 11 ]  # 11 = no match
  else (cd "$dest" && jar xf "$archive" "$@"); fi
}

shopt -s nullglob
rm -rf "$aars"; mkdir -p "$aars" "$build/classes" "$build/test-classes"
for f in "$aar_files"/*.aar; do
  d=$aars/$(basename "$f" .aar)
  xunzip "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do xunzip "$j" "$build/classes"; done
done
for f in "$test_aar_files"/*.aar; do
  d=$build/test-aars/$(basename "$f" .aar); rm -rf "$d"
  xunzip "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do xunzip "$j" "$build/test-classes"; done
done
rm -rf "$build/classes/META-INF" "$build/test-classes/META-INF"   # AAR jar manifests, not ours

# -S order = precedence: the first -S wins on duplicates (app first, then libraries).
res_args=(-S "$app_res")
pkgs=()
IFS=: read -r -a user_pkgs <<< "$extra_user"
for pkg in "${user_pkgs[@]}"; do [ -n "$pkg" ] && pkgs+=("$pkg"); done
for d in "$aars"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # only libraries with resources need an R class
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && [[ " ${pkgs[*]-} " != *" $pkg "* ]] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

r_tmp=$build/aapt-r.tmp
rm -rf "$r_tmp"; mkdir -p "$r_tmp"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; extra packages: $extra"
# assets a jar carries (unpacked by Maven into jar-assets/) go in too, the app's own on top
if [ -d "$build/jar-assets/assets" ]; then
  merged=$build/merged-assets; rm -rf "$merged"; mkdir -p "$merged"
  cp -r "$build/jar-assets/assets/." "$merged/"
  [ -d "$assets" ] && cp -r "$assets/." "$merged/"
  assets=$merged
fi
asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$r_tmp" -F "$apk_out"
find "$r_tmp" -name Manifest.java -delete   # the app's own Manifest.java is in the sources

# R2: the same table as R, in a class named R2
app_pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
IFS=: read -r -a r2_pkgs <<< "$r2_user"
for pkg in "${r2_pkgs[@]}"; do
  [ -n "$pkg" ] || continue
  dir=$r_tmp/${pkg//.//}
  sed 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done

# aidl: Java for each interface, as an Android build makes it
if [ -n "$aidl_dir" ] && [ -d "$aidl_dir" ]; then
  command -v aidl >/dev/null || { echo "aidl missing: apt-get install -y aidl" >&2; exit 1; }
  aidl_tmp=$r_tmp.aidl; mkdir -p "$aidl_tmp"
  while IFS= read -r f; do aidl -I"$aidl_dir" -o"$aidl_tmp" "$f"; done < <(find "$aidl_dir" -name '*.aidl')
  # an interface whose Java the sources already hold keeps that Java (no duplicate class)
  while IFS= read -r j; do
    if [ -f "$aidl_dir/../java/$j" ]; then rm "$aidl_tmp/$j"; fi
  done < <(cd "$aidl_tmp" && find . -name '*.java')
  aidl_out=$build/generated-sources/aidl
  if diff -rq "$aidl_tmp" "$aidl_out" >/dev/null 2>&1; then rm -rf "$aidl_tmp"
  else rm -rf "$aidl_out"; mkdir -p "$(dirname "$aidl_out")"; mv "$aidl_tmp" "$aidl_out"; fi
fi

# keep old R.java files (and their timestamps) when nothing changed, so javac need not rerun
if diff -rq "$r_tmp" "$r_out" >/dev/null 2>&1; then rm -rf "$r_tmp"
else rm -rf "$r_out"; mkdir -p "$(dirname "$r_out")"; mv "$r_tmp" "$r_out"; fi
