#!/bin/sh
# The code folder of ApplicationID.xml: RunApplicationTest runs it in apps/ApplicationID and prints
# its output, the Dummy's log. A dispatcher that runs this specification (CreateApplication)
# overwrites it with its own libraries/script.sh.
java runenvironment.test.Dummy
cat dummy.txt
