#!/bin/bash
# Starts the app under Robolectric as the host does: the launcher activity, or RoutingActivity for
# a VIEW uri given as the first argument. Prints the activity reached and its views, writes
# target/screen.png.
cd "$(dirname "$0")/.."
bash scripts/install-aapt.sh
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Duri="${1:-}"
