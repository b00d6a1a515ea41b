// Stand-in for the game's NbtIo, not the real game: writes and reads a gzip-compressed binary tag tree
// (an unnamed root compound; string, int, list and compound tags).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    public static void writeCompressed(CompoundTag root, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
            data.writeByte(root.getId());
            data.writeUTF("");
            root.write(data);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != 10) throw new IOException("root tag is not a compound");
        data.readUTF();
        return (CompoundTag) read(10, data, accounter);
    }

    private static Tag read(int type, DataInput in, NbtAccounter accounter) throws IOException {
        // A flat 8 bytes per tag, with no depth limit, unlike the game's accounting.
        accounter.account(8);
        // Reads only int, string, list and compound; the game's other tag types throw here.
        switch (type) {
            case 3: return new IntTag(in.readInt());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                int elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(elementType, in, accounter));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) compound.put(in.readUTF(), read(t, in, accounter));
                return compound;
            }
            default: throw new IOException("unknown tag type " + type);
        }
    }
}
