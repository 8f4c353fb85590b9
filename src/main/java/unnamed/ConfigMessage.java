/*
 * Message type with one shared default instance, which is built and registered with
 * GeneratedMessage when the class loads. All per-operation behaviour goes through dynamicMethod,
 * which maps an operation id to a new instance, a builder factory, message info, the default
 * instance, a shared parser, a constant byte or null. The parser is created at most once and then
 * shared by every caller.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessage {
    private static final ConfigMessage defaultInstance;
    private int bitField0;
    private SubMessage subMessage_;
    private String title_ = "";
    private String summary_ = "";
    private static volatile Parser parser;

    static {
        // Registering during class initialisation means the default instance already exists before
        // any caller can reach getDefaultInstance.
        ConfigMessage instance = new ConfigMessage();
        defaultInstance = instance;
        GeneratedMessage.registerDefaultInstance(ConfigMessage.class, instance);
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int methodId) {
        // methodId is 1-based because it is shifted down by one to index the ordinals table, so an
        // id of 0 or above the table length throws ArrayIndexOutOfBoundsException, and any ordinal
        // outside 1 to 7 falls through to UnsupportedOperationException.
        switch (MethodSwitchMap.ordinals[methodId - 1]) {
            case 1: {
                return new ConfigMessage();
            }
            case 2: {
                return new MessageBuilderFactory(12, (PlaylistEntity) null);
            }
            case 3: {
                Object[] objArray = new Object[]{"", "", "", ""};
                return new RawMessageInfo(ConfigMessage.getDefaultInstance(), "", objArray);
            }
            case 4: {
                return defaultInstance;
            }
            case 5: {
                // lazily created parser, double-checked under the class lock
                Parser result = parser;
                if (result == null) {
                    synchronized (ConfigMessage.class) {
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
