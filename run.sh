#!/bin/bash
# Builds the project and runs the app under Robolectric, the game's calls read from standard input.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.unity3d.player.UnityGame
