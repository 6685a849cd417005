#!/usr/bin/env bash
# Installs the Debian packages the build needs (run as root).
set -euo pipefail
PKGS="maven openjdk-17-jdk-headless unzip libeclipse-ui-ide-java libeclipse-ui-ide-application-java libeclipse-jdt-ui-java
 libeclipse-debug-ui-java libeclipse-compare-java libeclipse-search-java libeclipse-team-ui-java libeclipse-ui-console-java
 libeclipse-ui-externaltools-java libeclipse-ui-editors-java libeclipse-wst-validation-java libswt-gtk-4-java
 libeclipse-help-java xvfb xauth libswt-cairo-gtk-4-jni libeclipse-ui-views-java libeclipse-ui-navigator-resources-java libeclipse-jdt-apt-core-java"
missing=$(for p in $PKGS; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
# unpacks lib/antsupportlib.jar of org.eclipse.ant.core into target/antsupport (a system-scope dependency of the build)
mvn -B -q -ntp -f "$(dirname "$0")/pom.xml" initialize
