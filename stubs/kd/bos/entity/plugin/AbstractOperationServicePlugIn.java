// Host stand-in: an operation plugin and the operation service that runs it.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.OperateOption;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;

public abstract class AbstractOperationServicePlugIn {

    protected OperateOption operateOption = new OperateOption();
    protected OperationResult operationResult = new OperationResult();

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void onReturnOperation(ReturnOperationArgs e) {
    }

    public OperateOption getOption() {
        return operateOption;
    }

    public List<String> validate(String operationName, DynamicObject... entities) {
        onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs args = new AddValidatorsEventArgs();
        onAddValidators(args);
        ExtendedDataEntity[] dataEntities = Arrays.stream(entities).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : args.getValidators()) {
            validator.initialize(dataEntities, operationName);
            validator.validate();
            messages.addAll(validator.getMessages());
        }
        return messages;
    }

    public OperationResult execute(String operationName, DynamicObject... entities) {
        try {
            List<String> messages = validate(operationName, entities);
            if (messages.isEmpty()) {
                beginOperationTransaction(new BeginOperationTransactionArgs(entities));
            } else {
                operationResult.setSuccess(false);
                operationResult.setMessage(String.join("\n", messages));
            }
        } catch (KDBizException ex) {
            operationResult.setSuccess(false);
            operationResult.setMessage(ex.getMessage());
        } finally {
            onReturnOperation(new ReturnOperationArgs());
        }
        return operationResult;
    }
}
