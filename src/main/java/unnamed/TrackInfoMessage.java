/*
 * Message type with a ratio, a kind code, a title, a url, a list of items and an enabled flag,
 * plus presence bits in bitField0. It keeps one default instance that is registered at class load.
 * dynamicMethod serves new instances, a builder factory, message info, the default instance and a
 * lazily created shared parser. Getters read the fields directly, except getKind, which translates
 * the stored code first.
 */
package unnamed;

import java.util.List;

public final class TrackInfoMessage extends GeneratedMessage {
    private int bitField0;
    private double ratio_;
    private int kind_;
    private String title_ = "";
    private String url_ = "";
    private ProtoList items_ = ProtoLists.EMPTY_LIST;
    private boolean enabled_;
    private static final TrackInfoMessage defaultInstance;
    private static volatile Parser parser;

    static {
        TrackInfoMessage audioTrack = new TrackInfoMessage();
        defaultInstance = audioTrack;
        GeneratedMessage.registerDefaultInstance(TrackInfoMessage.class, audioTrack);
    }

    public static TrackInfoMessage getDefaultInstance() {
        return defaultInstance;
    }

    public final double getRatio() {
        return this.ratio_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getUrl() {
        return this.url_;
    }

    /**
     * Returns the stored list object itself, which starts out as ProtoLists.EMPTY_LIST.
     */
    public final List getItems() {
        return this.items_;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final int getKind() {
        // The raw kind_ value goes through PlaylistEntity.forNumber. A result of 0 is reported as
        // 1, so this getter never returns 0.
        int number = PlaylistEntity.forNumber(this.kind_);
        if (number == 0) {
            number = 1;
        }
        return number;
    }

    public final boolean hasPriority() {
        // Each presence flag is a single bit of bitField0: 4 is bit 2, 8 is bit 3 and 0x10 is bit
        // 4. For example, a bitField0 of 12 makes hasPriority and hasTimestamp true and
        // hasDescription false.
        return (this.bitField0 & 4) != 0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField0 & 8) != 0;
    }

    public final boolean hasDescription() {
        return (this.bitField0 & 0x10) != 0;
    }

    @Override
    public final Object dynamicMethod(int methodId) {
        // As in ConfigMessage, methodId is shifted by one to index the ordinals table, and
        // ordinals other than 1 to 7 throw UnsupportedOperationException.
        switch (BuilderSwitchMap.ordinals[methodId - 1]) {
            case 1: {
                return new TrackInfoMessage();
            }
            case 2: {
                return new MessageBuilderFactory(16, (BuilderTag) null);
            }
            case 3: {
                Object[] objArray = new Object[]{"", "", KindVerifier.INSTANCE, "", TrackInfoMessage.class, "", "", "", ""};
                return new RawMessageInfo(TrackInfoMessage.getDefaultInstance(), "", objArray);
            }
            case 4: {
                return defaultInstance;
            }
            case 5: {
                // lazily created parser, double-checked under the class lock
                Parser result = parser;
                if (result == null) {
                    synchronized (TrackInfoMessage.class) {
                        result = parser;
                        if (result == null) {
                            result = new DefaultParser(null);
                            parser = result;
                        }
                    }
                }
                return result;
            }
            case 6: {
                return (byte)1;
            }
            case 7: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }
}
