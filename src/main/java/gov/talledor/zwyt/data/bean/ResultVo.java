package gov.talledor.zwyt.data.bean;

/**
 * The server's answer to every call: whether it succeeded, and what it returned.
 */
public class ResultVo<T> {
    public boolean success;
    public T content;
}
