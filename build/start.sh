#!/usr/bin/env bash
# Starts the app the way Android would: the manifest's launcher, or the activity named in the arguments
# (class name, then extras as key=value, key:int=1, key:long=1, key:bool=true). Prints the screen's text
# and writes target/screen.png.
cd "$(dirname "$0")/.."
exec mvn -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapp.args="$*"
