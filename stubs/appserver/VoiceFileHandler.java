// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A free voice chapter's media file: /voice/file?bookId=&chapterId=, "size" bytes (the chapter's name over and over). */
final class VoiceFileHandler extends PathHandler {

    @Override
    public String path() {
        return "/voice/file";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject program = ReaderData.program(ReaderData.album(request), request);
        if (!program.getBoolean("free")) {
            return ReaderData.file(null, "chapter not paid for");
        }
        byte[] name = program.getString("chapterName").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[program.getInt("size")];
        for (int i = 0; i < file.length; i++) {
            file[i] = name[i % name.length];
        }
        return new Raw(file);
    }
}
