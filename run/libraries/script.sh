#!/bin/sh
# Started by the dispatcher in the application's folder, where it wrote eraseIt.xml. The
# project's classes and jars come from the CLASSPATH that the dispatcher was started with.
exec java dispatcher.application.ApplicationMain out.txt
