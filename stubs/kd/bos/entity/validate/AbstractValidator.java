// Host stand-in: a validator and the messages it adds.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities;
    private String operationName;
    private final List<String> messages = new ArrayList<>();

    public abstract void validate();

    public void initialize(ExtendedDataEntity[] dataEntities, String operationName) {
        this.dataEntities = dataEntities;
        this.operationName = operationName;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperationName() {
        return operationName;
    }

    public void addMessage(ExtendedDataEntity entity, String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
