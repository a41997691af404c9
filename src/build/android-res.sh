#!/usr/bin/env bash
# Unpack AARs (copied by maven-dependency-plugin), put their classes on the class paths,
# compile every part's res + every AAR's res with aapt into R.java sources and a resource apk.
# usage: android-res.sh TARGET_DIR MANIFEST APP_RES_DIRS(colon-separated) EXTRA_PACKAGES(colon-separated)
set -euo pipefail
target=$1 manifest=$2 appres=$3 extra=$4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt or framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
unpack() { # unpack() AAR_FILES_DIR UNPACK_DIR CLASSES_DIR
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$target/aar-files/main" "$target/aars" "$target/classes"
unpack "$target/aar-files/test" "$target/test-aars" "$target/test-classes"

res=(); assets=()
IFS=: read -ra dirs <<< "$appres"
for r in "${dirs[@]}"; do           # the parts' res first: the first -S wins on duplicates
  if [ -d "$r" ]; then res+=(-S "$r"); fi
  if [ -d "$(dirname "$r")/assets" ]; then assets+=(-A "$(dirname "$r")/assets"); fi
done
pkgs=$extra
for d in "$target"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then    # an AAR with resources: its classes read <its package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
  fi
done
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$pkgs" \
  -J "$gen" -F "$target/resources.ap_"
