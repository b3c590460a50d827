#!/usr/bin/env bash
# Fills a site folder for the update-server stand-in: the launcher stand-in as launcher.jar, this machine's
# runtime archive (jlink, java.base) as <archiveName>.zip holding <archiveName>/..., and target/updater.jar.
# Run from the project folder after the build: bash stubs/make-site.sh <site>
set -euo pipefail
files=$(realpath -m "$1")/launcher/files
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$files/launcher" "$files/runtime" "$files/updater"
javac -d "$tmp/classes" stubs/launcher/Launcher.java
jar --create --file "$files/launcher/launcher.jar" --main-class Launcher -C "$tmp/classes" .
# the name getPlatform.archiveName() gives on Linux
name=jre-linux-$(java -XshowSettings:properties -version 2>&1 | awk '$1 == "os.arch" { print $3 }')
jlink --add-modules java.base --strip-debug --no-header-files --no-man-pages --output "$tmp/$name"
rm -f "$files/runtime/$name.zip"
(cd "$tmp" && jar --create --no-manifest --file "$files/runtime/$name.zip" "$name")
cp target/updater.jar "$files/updater/updater.jar"
