// Stand-in for TeamTalk 5's dk.bearware.RemoteFile: a file in a channel. The app names it only in
// listener callbacks, and this stand-in server keeps no files.
package dk.bearware;

public class RemoteFile {
}
