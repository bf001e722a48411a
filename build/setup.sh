#!/usr/bin/env bash
# Installs what the build needs beside Maven and a JDK 17: Debian's aapt and framework resources.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
