#!/usr/bin/env python3
"""Generates mobi/raltetec/wire/control/ControlProto.java from src/main/proto/control.proto.

Run by the build at generate-sources:  gen-control-proto.py <control.proto> <output dir>

The schema is a plain proto2 file: top-level messages, optional and repeated fields of scalar,
string, bytes or message type. Each message becomes a GeneratedMessage class X with its builder
X.XBuilder (ProtoBufMessage's is ServerMessageBuilder), and the accessors that protobuf's
FieldAccessorTable looks up by reflection; ControlDescriptorAssigner binds the descriptors and
tables when ControlProto is loaded.
"""
import os
import re
import sys

SCALARS = {
    # proto type: (java type, boxed, default, descriptor type)
    "double": ("double", "Double", "0D", "TYPE_DOUBLE"),
    "float": ("float", "Float", "0F", "TYPE_FLOAT"),
    "int32": ("int", "Integer", "0", "TYPE_INT32"),
    "int64": ("long", "Long", "0L", "TYPE_INT64"),
    "uint32": ("int", "Integer", "0", "TYPE_UINT32"),
    "bool": ("boolean", "Boolean", "false", "TYPE_BOOL"),
    "string": ("java.lang.String", "java.lang.String", '""', "TYPE_STRING"),
    "bytes": ("com.google.protobuf.ByteString", "com.google.protobuf.ByteString",
              "com.google.protobuf.ByteString.EMPTY", "TYPE_BYTES"),
}
PB = "com.google.protobuf."


def parse(text):
    text = re.sub(r"//[^\n]*", "", text)
    package = re.search(r"package\s+([\w.]+)\s*;", text).group(1)
    messages = []
    for name, body in re.findall(r"message\s+(\w+)\s*\{(.*?)\}", text, re.S):
        fields = [dict(label=l, type=t, name=n, number=int(num))
                  for l, t, n, num in re.findall(r"(optional|repeated)\s+(\w+)\s+(\w+)\s*=\s*(\d+)\s*;", body)]
        messages.append(dict(name=name, fields=fields))
    return package, messages


def builder_name(message):
    return "ServerMessageBuilder" if message == "ProtoBufMessage" else message + "Builder"


def gen_message(m, out):
    name, b = m["name"], builder_name(m["name"])
    w = out.append
    w("  public static final class %s extends %sGeneratedMessage {" % (name, PB))
    w("    private static final %s DEFAULT_INSTANCE = new %s();" % (name, name))
    for f in m["fields"]:
        jt = java_type(f)
        if f["label"] == "repeated":
            w("    private java.util.List<%s> %s_ = java.util.Collections.emptyList();" % (boxed(f), f["name"]))
        else:
            w("    private %s %s_ = %s;" % (jt, f["name"], default(f)))
            w("    private boolean has%s_;" % f["name"])
    w("")
    w("    private %s() {" % name)
    w("    }")
    w("")
    w("    private %s(%s builder) {" % (name, b))
    w("      super(builder);")
    for f in m["fields"]:
        n = f["name"]
        if f["label"] == "repeated":
            w("      %s_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<%s>(builder.%s_));" % (n, boxed(f), n))
        else:
            w("      %s_ = builder.get%s();" % (n, n))
            w("      has%s_ = builder.has%s_;" % (n, n))
    w("    }")
    w("")
    for f in m["fields"]:
        n, jt = f["name"], java_type(f)
        if f["label"] == "repeated":
            w("    public java.util.List<%s> get%sList() {" % (boxed(f), n))
            w("      return %s_;" % n)
            w("    }")
            w("    public int get%sCount() {" % n)
            w("      return %s_.size();" % n)
            w("    }")
            w("    public %s get%s(int index) {" % (jt, n))
            w("      return %s_.get(index);" % n)
            w("    }")
        else:
            w("    public boolean has%s() {" % n)
            w("      return has%s_;" % n)
            w("    }")
            w("    public %s get%s() {" % (jt, n))
            w("      return %s_;" % n)
            w("    }")
            if f["type"] == "string":
                w("    public %sByteString get%sBytes() {" % (PB, n))
                w("      return %sByteString.copyFromUtf8(%s_);" % (PB, n))
                w("    }")
    w("")
    w("    public static %s getDefaultInstance() {" % name)
    w("      return DEFAULT_INSTANCE;")
    w("    }")
    w("    @Override")
    w("    public %s getDefaultInstanceForType() {" % name)
    w("      return DEFAULT_INSTANCE;")
    w("    }")
    w("    public static %s newBuilder() {" % b)
    w("      return new %s();" % b)
    w("    }")
    w("    @Override")
    w("    public %s newBuilderForType() {" % b)
    w("      return new %s();" % b)
    w("    }")
    w("    @Override")
    w("    protected %s newBuilderForType(%sGeneratedMessage.BuilderParent parent) {" % (b, PB))
    w("      return new %s(parent);" % b)
    w("    }")
    w("    @Override")
    w("    public %s toBuilder() {" % b)
    w("      %s builder = new %s();" % (b, b))
    w("      builder.mergeFrom(this);")
    w("      return builder;")
    w("    }")
    w("    @Override")
    w("    protected %sGeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {" % PB)
    w("      return %sTable;" % name)
    w("    }")
    w("    @Override")
    w("    public %sUnknownFieldSet getUnknownFields() {" % PB)
    w("      return unknownFields;")
    w("    }")
    w("    public static final %sParser<%s> PARSER = new %sAbstractParser<%s>() {" % (PB, name, PB, name))
    w("      @Override")
    w("      public %s parsePartialFrom(%sCodedInputStream input, %sExtensionRegistryLite registry)" % (name, PB, PB))
    w("          throws %sInvalidProtocolBufferException {" % PB)
    w("        %s builder = new %s();" % (b, b))
    w("        try {")
    w("          builder.mergeFrom(input, registry);")
    w("        } catch (%sInvalidProtocolBufferException e) {" % PB)
    w("          throw e.setUnfinishedMessage(builder.buildPartial());")
    w("        } catch (java.io.IOException e) {")
    w("          throw new %sInvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());" % PB)
    w("        }")
    w("        return builder.buildPartial();")
    w("      }")
    w("    };")
    w("    @Override")
    w("    public %sParser<%s> getParserForType() {" % (PB, name))
    w("      return PARSER;")
    w("    }")
    w("    public static %s parseFrom(byte[] data) throws %sInvalidProtocolBufferException {" % (name, PB))
    w("      return PARSER.parseFrom(data);")
    w("    }")
    w("    public static %s parseFrom(java.io.InputStream input) throws java.io.IOException {" % name)
    w("      return PARSER.parseFrom(input);")
    w("    }")
    w("    public static %s parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {" % name)
    w("      return PARSER.parseDelimitedFrom(input);")
    w("    }")
    w("")
    gen_builder(m, out)
    w("  }")
    w("")


def gen_builder(m, out):
    name, b = m["name"], builder_name(m["name"])
    w = out.append
    w("    public static final class %s extends %sGeneratedMessage.Builder<%s> {" % (b, PB, b))
    for f in m["fields"]:
        n, jt = f["name"], java_type(f)
        if f["label"] == "repeated":
            w("      private java.util.List<%s> %s_ = new java.util.ArrayList<%s>();" % (boxed(f), n, boxed(f)))
        else:
            w("      private %s %s_ = %s;" % (jt, n, default(f)))
            w("      private boolean has%s_;" % n)
            if is_message(f):
                w("      private %s.%s %sBuilder_;" % (f["type"], builder_name(f["type"]), n))
    w("")
    w("      private %s() {" % b)
    w("      }")
    w("      private %s(%sGeneratedMessage.BuilderParent parent) {" % (b, PB))
    w("        super(parent);")
    w("      }")
    w("      @Override")
    w("      protected %sGeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {" % PB)
    w("        return %sTable;" % name)
    w("      }")
    w("      @Override")
    w("      public %s getDefaultInstanceForType() {" % name)
    w("        return %s.getDefaultInstance();" % name)
    w("      }")
    w("      @Override")
    w("      public %s build() {" % name)
    w("        return buildPartial();")
    w("      }")
    w("      @Override")
    w("      public %s buildPartial() {" % name)
    w("        %s result = new %s(this);" % (name, name))
    w("        onBuilt();")
    w("        return result;")
    w("      }")
    w("      @Override")
    w("      public %s clear() {" % b)
    w("        super.clear();")
    for f in m["fields"]:
        w("        clear%s();" % f["name"])
    w("        return this;")
    w("      }")
    for f in m["fields"]:
        n, jt = f["name"], java_type(f)
        if f["label"] == "repeated":
            w("      public java.util.List<%s> get%sList() {" % (boxed(f), n))
            w("        return java.util.Collections.unmodifiableList(%s_);" % n)
            w("      }")
            w("      public int get%sCount() {" % n)
            w("        return %s_.size();" % n)
            w("      }")
            w("      public %s get%s(int index) {" % (jt, n))
            w("        return %s_.get(index);" % n)
            w("      }")
            w("      public %s set%s(int index, %s value) {" % (b, n, jt))
            null_check(f, w)
            w("        %s_.set(index, value);" % n)
            w("        onChanged();")
            w("        return this;")
            w("      }")
            w("      public %s add%s(%s value) {" % (b, n, jt))
            null_check(f, w)
            w("        %s_.add(value);" % n)
            w("        onChanged();")
            w("        return this;")
            w("      }")
            w("      public %s addAll%s(java.lang.Iterable<? extends %s> values) {" % (b, n, boxed(f)))
            w("        for (%s value : values) {" % boxed(f))
            w("          add%s(value);" % n)
            w("        }")
            w("        return this;")
            w("      }")
            w("      public %s clear%s() {" % (b, n))
            w("        %s_ = new java.util.ArrayList<%s>();" % (n, boxed(f)))
            w("        onChanged();")
            w("        return this;")
            w("      }")
            if is_message(f):
                w("      public %s.%s get%sBuilder(int index) {" % (f["type"], builder_name(f["type"]), n))
                w("        return %s_.get(index).toBuilder();" % n)
                w("      }")
        else:
            w("      public boolean has%s() {" % n)
            w("        return has%s_;" % n)
            w("      }")
            w("      public %s get%s() {" % (jt, n))
            if is_message(f):
                w("        return %sBuilder_ != null ? %sBuilder_.buildPartial() : %s_;" % (n, n, n))
            else:
                w("        return %s_;" % n)
            w("      }")
            w("      public %s set%s(%s value) {" % (b, n, jt))
            null_check(f, w)
            w("        %s_ = value;" % n)
            if is_message(f):
                w("        %sBuilder_ = null;" % n)
            w("        has%s_ = true;" % n)
            w("        onChanged();")
            w("        return this;")
            w("      }")
            w("      public %s clear%s() {" % (b, n))
            w("        %s_ = %s;" % (n, default(f)))
            if is_message(f):
                w("        %sBuilder_ = null;" % n)
            w("        has%s_ = false;" % n)
            w("        onChanged();")
            w("        return this;")
            w("      }")
            if f["type"] == "string":
                w("      public %sByteString get%sBytes() {" % (PB, n))
                w("        return %sByteString.copyFromUtf8(%s_);" % (PB, n))
                w("      }")
                w("      public %s set%sBytes(%sByteString value) {" % (b, n, PB))
                w("        return set%s(value.toStringUtf8());" % n)
                w("      }")
            if is_message(f):
                w("      public %s.%s get%sBuilder() {" % (f["type"], builder_name(f["type"]), n))
                w("        if (%sBuilder_ == null) {" % n)
                w("          %sBuilder_ = %s_.toBuilder();" % (n, n))
                w("        }")
                w("        has%s_ = true;" % n)
                w("        onChanged();")
                w("        return %sBuilder_;" % n)
                w("      }")
    w("    }")


def null_check(f, w):
    if f["type"] not in SCALARS or f["type"] in ("string", "bytes"):
        w("        if (value == null) {")
        w("          throw new java.lang.NullPointerException();")
        w("        }")


def is_message(f):
    return f["type"] not in SCALARS


def java_type(f):
    return SCALARS[f["type"]][0] if f["type"] in SCALARS else f["type"]


def boxed(f):
    return SCALARS[f["type"]][1] if f["type"] in SCALARS else f["type"]


def default(f):
    return SCALARS[f["type"]][2] if f["type"] in SCALARS else f["type"] + ".getDefaultInstance()"


def gen(package, messages):
    out = []
    w = out.append
    w("// Generated by tools/gen-control-proto.py from src/main/proto/control.proto. Do not edit.")
    w("package mobi.raltetec.wire.control;")
    w("")
    w("public final class ControlProto {")
    w("  private ControlProto() {")
    w("  }")
    w("")
    w("  static %sDescriptors.FileDescriptor descriptor;" % PB)
    w("")
    w("  public static %sDescriptors.FileDescriptor getDescriptor() {" % PB)
    w("    return descriptor;")
    w("  }")
    w("")
    for m in messages:
        w("  static %sDescriptors.Descriptor %sDescriptor;" % (PB, m["name"]))
        w("  static %sGeneratedMessage.FieldAccessorTable %sTable;" % (PB, m["name"]))
    w("")
    for m in messages:
        gen_message(m, out)
    fdp = PB + "DescriptorProtos.FieldDescriptorProto"
    w("  private static %sDescriptorProtos.DescriptorProto message(java.lang.String name, %s... fields) {" % (PB, fdp))
    w("    %sDescriptorProtos.DescriptorProto.Builder message = %sDescriptorProtos.DescriptorProto.newBuilder().setName(name);" % (PB, PB))
    w("    for (%s field : fields) {" % fdp)
    w("      message.addField(field);")
    w("    }")
    w("    return message.build();")
    w("  }")
    w("")
    w("  private static %s field(java.lang.String name, int number, boolean repeated, %s.Type type, java.lang.String typeName) {" % (fdp, fdp))
    w("    %s.Builder field = %s.newBuilder().setName(name).setNumber(number).setType(type)" % (fdp, fdp))
    w("        .setLabel(repeated ? %s.Label.LABEL_REPEATED : %s.Label.LABEL_OPTIONAL);" % (fdp, fdp))
    w("    if (typeName != null) {")
    w("      field.setTypeName(typeName);")
    w("    }")
    w("    return field.build();")
    w("  }")
    w("")
    w("  static {")
    w("    %sDescriptorProtos.FileDescriptorProto.Builder file = %sDescriptorProtos.FileDescriptorProto.newBuilder()" % (PB, PB))
    w('        .setName("control.proto").setPackage("%s");' % package)
    for m in messages:
        args = []
        for f in m["fields"]:
            if is_message(f):
                t, tn = "TYPE_MESSAGE", '".%s.%s"' % (package, f["type"])
            else:
                t, tn = SCALARS[f["type"]][3], "null"
            args.append('field("%s", %d, %s, %s.Type.%s, %s)' % (
                f["name"], f["number"], "true" if f["label"] == "repeated" else "false", fdp, t, tn))
        w('    file.addMessageType(message("%s"%s));' % (m["name"], "".join(",\n        " + a for a in args)))
    w("    %sDescriptors.FileDescriptor.internalBuildGeneratedFileFrom(" % PB)
    w("        new java.lang.String[] {new java.lang.String(file.build().toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1)},")
    w("        new %sDescriptors.FileDescriptor[0], new ControlDescriptorAssigner());" % PB)
    w("  }")
    w("}")
    return "\n".join(out) + "\n"


def main():
    src, outdir = sys.argv[1], sys.argv[2]
    with open(src) as f:
        package, messages = parse(f.read())
    target = os.path.join(outdir, "mobi", "raltetec", "wire", "control")
    os.makedirs(target, exist_ok=True)
    with open(os.path.join(target, "ControlProto.java"), "w") as f:
        f.write(gen(package, messages))


if __name__ == "__main__":
    main()
