/*
 * Builds the nested shape of a command message through setters only. Every field is private with
 * no getter, so only a field-based serializer can read them back. The tree is command holding
 * invocation (parameterValues, then sip) and command (namespace, name, description), next to
 * nestingContext and assignment.
 */
package com.zt.ztmaintenance.Beans;

/**
 * A SiteWhere command invocation, published over MQTT.
 */
public class MqttCommandBean {
    /**
     * Field names become the keys when serialized by field, so renaming one changes the message.
     */
    private CommandBeanX command;
    private NestingContextBean nestingContext;
    private AssignmentBean assignment;

    public void setCommand(CommandBeanX command) {
        this.command = command;
    }

    public void setNestingContext(NestingContextBean nestingContext) {
        this.nestingContext = nestingContext;
    }

    public void setAssignment(AssignmentBean assignment) {
        this.assignment = assignment;
    }

    public static class CommandBeanX {
        private InvocationBean invocation;
        private CommandBean command;

        public void setInvocation(InvocationBean invocation) {
            this.invocation = invocation;
        }

        public void setCommand(CommandBean command) {
            this.command = command;
        }

        public static class CommandBean {
            private String namespace;
            private String name;
            private String description;

            public void setNamespace(String namespace) {
                this.namespace = namespace;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }

        public static class InvocationBean {
            private ParameterValuesBean parameterValues;

            public void setParameterValues(ParameterValuesBean parameterValues) {
                this.parameterValues = parameterValues;
            }

            public static class ParameterValuesBean {
                private String sip;

                public void setSip(String sip) {
                    this.sip = sip;
                }
            }
        }
    }

    /**
     * Has no fields, so when set it serializes as an empty object.
     */
    public static class NestingContextBean {
    }

    /**
     * This nested AssignmentBean differs from com.zt.ztmaintenance.Beans.AssignmentBean, and the
     * assignment field and setter above use this empty one.
     */
    public static class AssignmentBean {
    }
}
