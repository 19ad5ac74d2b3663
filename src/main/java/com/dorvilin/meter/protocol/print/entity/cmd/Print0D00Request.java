package com.dorvilin.meter.protocol.print.entity.cmd;

public class Print0D00Request extends PrintCmdRequest<Print0D00Response> {

    private char model;

    public Print0D00Request() {
        super("0D00");
    }

    public Print0D00Request(char model) {
        this();
        this.model = model;
    }

    @Override
    public StringBuffer assembler() {
        return super.assembler().append(model);
    }

    public char getModel() {
        return model;
    }

    public void setModel(char model) {
        this.model = model;
    }
}
