package unnamed;

public final class ProtoMessageBuilder extends MessageBuilder {
    public ProtoMessageBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
