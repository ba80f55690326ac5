package lsim.result;

import lsim.ElementType;

/**
 * A result received by the evaluator: the sending worker's id and type, the kind of element that
 * sent it and the value itself. Only used inside the evaluator.
 */
public record Result(String workerId, String typeNode, ElementType type, Object value) {

}
